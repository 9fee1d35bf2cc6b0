package com.ixrivex.lifephone.Fragments.ECGFragments;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ReadECGXml {
    private XmlPullParserFactory xmlFactoryObject;
    private XmlPullParser myParser;
    public ReadECGXml() throws XmlPullParserException {

            xmlFactoryObject = XmlPullParserFactory.newInstance();
            myParser = xmlFactoryObject.newPullParser();
            int event = myParser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT)
            {
                String name=myParser.getName();
                switch (event){
                    case XmlPullParser.START_TAG:
                        break;
                    case XmlPullParser.END_TAG:
                        if(name.equals("temperature")){
                        } break;
                }
                try {
                    event = myParser.next();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

    }
}

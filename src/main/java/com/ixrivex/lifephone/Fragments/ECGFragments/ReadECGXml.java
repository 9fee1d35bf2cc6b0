/*
 * Walks an XML stream from start to end with a pull parser, all inside the constructor, reading
 * each tag name; a closing "temperature" tag is matched but its branch does nothing, so nothing is
 * stored. An IOException while advancing prints its trace and ends the walk early, while
 * XmlPullParserException propagates to the caller.
 */
package com.ixrivex.lifephone.Fragments.ECGFragments;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ReadECGXml {
    private XmlPullParserFactory xmlFactoryObject;
    private XmlPullParser myParser;
    public ReadECGXml(InputStream inputStream) throws XmlPullParserException {

            xmlFactoryObject = XmlPullParserFactory.newInstance();
            myParser = xmlFactoryObject.newPullParser();
            myParser.setInput(inputStream, null);
            int event = myParser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT)
            {
                // getName is null for non-tag events, but equals is only reached on END_TAG, where
                // a name is present.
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
                    return;
                }
            }

    }
}

/*
 * Serializable holder pairing a Date with a double bgValue.
 */
package com.ixrivex.lifephone.Model;

import java.io.Serializable;
import java.util.Date;

public class BGRecord implements Serializable
{
    public Date date;
    public double bgValue;
}

/*
 * Simple XML mapping of one Pair element with optional Val text; unknown content is ignored.
 */
package com.galravan.clientsdk.dtos;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Pair", strict = false)
public class Pair {

    @Element(name = "Val", required = false)
    public String Val;
}

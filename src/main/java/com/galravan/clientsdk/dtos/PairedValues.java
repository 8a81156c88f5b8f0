/*
 * Simple XML mapping of a PairedValues root whose Pair children sit inline, with no wrapping list
 * element; all optional.
 */
package com.galravan.clientsdk.dtos;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

@Root(name = "PairedValues", strict = false)
public class PairedValues {

    @ElementList(inline = true, entry = "Pair", required = false)
    public List<Pair> Pair;
}

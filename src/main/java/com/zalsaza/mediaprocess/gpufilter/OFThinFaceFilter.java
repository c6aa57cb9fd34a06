/*
 * Adds only a name field; all behavior comes from BaseFilter.
 */
package com.zalsaza.mediaprocess.gpufilter;

public class OFThinFaceFilter extends BaseFilter{
    private final String filterName = "OFThinFaceFilter";

    public OFThinFaceFilter()
    {
        super();
    }
}

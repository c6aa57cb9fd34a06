// Stand-in for the zalsaza media SDK (com.zalsaza.gpuimage): the record session's filter type
// (GPUImage's GPUImageFilter); a pass-through unless a subclass gives other shaders.
package com.zalsaza.gpuimage;

public class GPUImageFilter extends GpuImageFilter {
    public GPUImageFilter() {
        super();
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }
}

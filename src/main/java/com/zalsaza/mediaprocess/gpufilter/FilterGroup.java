/*
 * Runs a GPU filter chain over each video frame. inputFilter renders the incoming texture into one
 * offscreen framebuffer, the filters in the map then draw in insertion order starting from that
 * framebuffer's texture, and outputFilter draws the result into whatever framebuffer the caller
 * had bound. Filters are keyed by type, so at most one filter per type is kept. The OrangeFilter
 * context created in init is handed to each beauty-face and color-table filter; it is -1 before
 * init and after destroy, and addFilter uses that to decide whether to set a filter up at once or
 * leave it for init.
 */
package com.zalsaza.mediaprocess.gpufilter;

import android.opengl.GLES20;

import com.orangefilter.OrangeFilterApi;
import com.zalsaza.utils.OpenGlUtils;
import com.zalsaza.utils.YYLog;

import java.nio.IntBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 滤镜管理类，使用添加顺序依次执行滤镜
 *
 */
public class FilterGroup {
    // 容器类，用于管理滤镜顺序
    private LinkedHashMap<BaseFilter.GPUFILTER_TYPE, BaseFilter> filters;
    // 渲染缓冲区纹理，用于处理一次滤镜后获得中间帧
    private int[] frameBufferTextures;
    /**
     * Framebuffer object ids, paired by index with frameBufferTextures; only index 0 is used,
     * since the count is fixed at one.
     */
    private int[] frameBuffers;
    // OrangeFilter上下文，传给各个OrangeFilter滤镜使用
    private int glContext;
    // 初始输入滤镜，直接将texture输出到frame buffer textures
    private BaseFilter inputFilter;
    // 最后输出滤镜，从frame buffer textures中读取纹理制屏
    private BaseFilter outputFilter;
    // 临时保存传进来的frame buffer ID
    private IntBuffer savedFramebuffer;
    // 输出尺寸
    private int outputWidth;
    private int outputHeight;
    // 固定数量渲染缓冲区
    private final int frameBufferCount = 1;

    /**
     * Log tag for the messages written by init and destroy.
     */
    private final String groupName = "GroupFilter";

    /**
     * Records the output size, creates the framebuffer and sets up every filter added so far.
     * Filters that are already initialized are skipped, so a second call does not set them up
     * again. Only inputFilter receives flipFrame, so any flip happens once, in the first pass.
     */
    public void init(int videoWidth, int videoHeight, boolean flipFrame) {
        // 创建OrangeFilter上下文
        glContext = OrangeFilterApi.createContext();

        outputWidth = videoWidth;
        outputHeight = videoHeight;

        if (null != frameBuffers && null != frameBufferTextures) {
            // 创建新的渲染缓冲区
            OpenGlUtils.createFrameBuffer(outputWidth, outputHeight, frameBuffers, frameBufferTextures, frameBufferCount);
        }

        if(null != filters) {
            for (Map.Entry<BaseFilter.GPUFILTER_TYPE, BaseFilter> entry : filters.entrySet()) {
                BaseFilter gf = entry.getValue();
                // Filters added before init were stored uninitialized, because the context was
                // still -1 then.
                if (!gf.isInitialized()) {
                    gf.onInit(outputWidth, outputHeight, false);
                    if (gf instanceof OFBeautyFaceFilter) {
                        ((OFBeautyFaceFilter) gf).setFilterHandle(glContext);
                    }
                    if (gf instanceof OFColorTableFilter) {
                        ((OFColorTableFilter) gf).setFilterHandle(glContext);
                    }
                }
            }
        }
        if(null != inputFilter) {
            inputFilter.onInit(outputWidth, outputHeight, flipFrame);
        }
        if(null != outputFilter) {
            outputFilter.onInit(outputWidth, outputHeight, false);
        }

        YYLog.info(groupName, "init outputWidth=" + videoWidth + " outputHeight=" + videoHeight);

    }

    public void destroy() {
        // 销毁OrangeFilter上下文
        OrangeFilterApi.destroyContext(glContext);
        // Reset to -1 so that addFilter will not initialize new filters against a context that no
        // longer exists.
        glContext = -1;

        // 从滤镜容器中释放渲染资源
        if(null != filters) {
            for (Map.Entry<BaseFilter.GPUFILTER_TYPE, BaseFilter> entry : filters.entrySet()) {
                BaseFilter gf = entry.getValue();
                gf.onDestroy();
            }
            filters.clear();
            filters = null;
        }
        if(null != inputFilter) {
            inputFilter.onDestroy();
            inputFilter = null;
        }
        if(null != outputFilter) {
            outputFilter.onDestroy();
            outputFilter = null;
        }
        // 删除创建在GPU中的缓存
        if (null != frameBufferTextures && null != frameBuffers) {
            // Deletes the GPU framebuffers and textures that init created.
            OpenGlUtils.releaseFrameBuffer(frameBufferCount, frameBufferTextures, frameBuffers);
            frameBufferTextures = null;
            frameBuffers = null;
        }
        // 清空临时变量
        if(null != savedFramebuffer) {
            savedFramebuffer.clear();
            savedFramebuffer = null;
        }

        YYLog.info(groupName, "destroy");
    }

    /**
     * Initializes the filter right away only once init has created a context; otherwise init does
     * it later.
     */
    public void addFilter(BaseFilter filter) {
        if (!filter.isInitialized() && glContext != -1) {
            filter.onInit(outputWidth, outputHeight, false);
            if (filter instanceof OFBeautyFaceFilter) {
                ((OFBeautyFaceFilter) filter).setFilterHandle(glContext);
            }
            if (filter instanceof OFColorTableFilter) {
                ((OFColorTableFilter) filter).setFilterHandle(glContext);
            }
        }

        // LinkedHashMap keeps the original position of a key that is put again, so a new filter of
        // an existing type takes the old filter's place in the chain. The replaced filter is
        // destroyed unless it is the same instance.
        BaseFilter old = filters.put(filter.getFilterType(), filter);
        if (null != old && old != filter) {
            old.onDestroy();
        }
    }

    /**
     * Releases the filter's GPU resources before dropping it from the chain.
     */
    public void removeFilter(BaseFilter.GPUFILTER_TYPE type) {
        filters.get(type).onDestroy();
        filters.remove(type);
    }

    /**
     * Unlike destroy, this keeps the map and the context, so filters can be added again
     * afterwards.
     */
    public void clearFilters() {
        if(null != filters) {
            for (Map.Entry<BaseFilter.GPUFILTER_TYPE, BaseFilter> entry : filters.entrySet()) {
                BaseFilter gf = entry.getValue();
                gf.onDestroy();
            }
            filters.clear();
        }
    }

    public void drawFrame(FilterFrame filterFrame) {
        // Saves the currently bound framebuffer id so that step three draws into the caller's
        // target and not into the default framebuffer.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, savedFramebuffer);

        // 第一步：将视频Texture通过inputFilter处理，先render到中间Frame Buffer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[0]);
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // The frame's own transform matrix is applied in this first pass, which is why the final
        // pass uses the identity matrix.
        inputFilter.drawTexture(filterFrame.textureId, filterFrame.vertexBuffer, filterFrame.texCoordBuffer, filterFrame.transformMatrix);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // 第二步：通过filters链依次处理
        filterFrame.textureId = frameBufferTextures[0];
        // filterFrame now points at the intermediate texture, and the caller's object is changed
        // as well. outputFilter reads filterFrame.textureId after this loop, so it draws whatever
        // id the last filter left in the shared FilterFrame.
        if(null != filters) {
            for (Map.Entry<BaseFilter.GPUFILTER_TYPE, BaseFilter> entry : filters.entrySet()) {
                BaseFilter gf = entry.getValue();
                gf.onDraw(filterFrame);
            }
        }

        // 第三步：将输出帧通过outputFilter处理，恢复之前传递近来的frame buffer ID，进行渲染上屏
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, savedFramebuffer.get(0));
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        outputFilter.drawTexture(filterFrame.textureId, filterFrame.vertexBuffer, filterFrame.texCoordBuffer,
                OpenGlUtils.TEXTURECOORD_IDENTITY_MATRIX);
    }

    /**
     * The framebuffer arrays and the saved-binding buffer each hold one int; no GL objects are
     * created until init.
     */
    public FilterGroup() {
        // The context stays -1 until init, so filters added before init are set up by init.
        glContext = -1;
        filters = new LinkedHashMap<>();
        inputFilter = new BaseFilter();
        outputFilter = new BaseFilter();
        frameBuffers = new int[frameBufferCount];
        frameBufferTextures = new int[frameBufferCount];
        savedFramebuffer = IntBuffer.allocate(1);
    }

}

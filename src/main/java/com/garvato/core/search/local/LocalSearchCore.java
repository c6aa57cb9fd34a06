package com.garvato.core.search.local;

import com.garvato.core.IBaseCore;

import java.util.List;

/**
 * LocalSearch: 本地搜索Core
 *
 * @see com.garvato.core.search.local.LocalSearchCore
 * @see com.garvato.core.search.local.LocalSearchClient
 * @see com.garvato.core.search.local.LocalSearchable
 * @see com.garvato.core.search.local.SearchIndexProvider
 * <p>
 * 用法：
 * 1). 实现LocalSearchable, SearchIndexProvider抽象
 * 2). 组装LocalSearchable, 调用LocalSearchCore.buildSearchIndex建立索引（耗时的）
 * 3). 使用LocalSearchCore.search执行关键字搜索，获取和关键字可能相关的LocalSearchable集合
 * <p>
 * 命名规范：
 * 1). 所有的回调结果结果以“On”开始命名！
 * 2). 避免回调结果作为参数！
 */
public interface LocalSearchCore extends IBaseCore {
    /**
     * 依据LocalSearchable建立索引
     *
     * @param target   搜索目标
     * @param provider 提供索引数据
     */
    public void buildSearchIndex(List<LocalSearchable> target, SearchIndexProvider provider);

    /**
     * 添加string类型索引
     *
     * @param index      索引内容
     * @param searchable 被检索结果关联的对象
     */
    public void addStringIndex(String index, LocalSearchable searchable);

    /**
     * 添加number类型索引
     *
     * @param index      索引内容
     * @param searchable 被检索结果关联的对象
     */
    public void addNumberIndex(long index, LocalSearchable searchable);

    /**
     * 执行搜索
     *
     * @param target  建立索引的目标！通过过滤target获取LocalSearchable
     * @param keyword 关键字
     * @see LocalSearchClient
     */
    public void search(List<LocalSearchable> target, String keyword);

    /**
     * 初始化本地搜索资源
     */
    public void init();

    /**
     * 唤醒本地搜索资源
     */
    public boolean wakeUp();

    /**
     * 释放本地搜索资源
     */
    public void unInit();
}

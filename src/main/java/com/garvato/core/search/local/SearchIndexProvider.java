package com.garvato.core.search.local;

/**
 * 索引提供
 */
public interface SearchIndexProvider {
    /**
     * 建立搜索index时调用
     *
     * @param target 索引目标
     * @param core   本地搜索Core
     * @see LocalSearchCore#addStringIndex(String, LocalSearchable)
     * @see LocalSearchCore#addNumberIndex(long, LocalSearchable)
     */
    public void onBuildSearchIndex(LocalSearchable target, LocalSearchCore core);
}

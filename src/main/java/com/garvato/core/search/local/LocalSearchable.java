package com.garvato.core.search.local;

/**
 * 本地搜索资源抽象，实现该接口，就能够本地搜索提供索引
 */
public interface LocalSearchable {
    /**
     * 标识该LocalSearchable不可能重复！如果大家重复，则拼音和number集合，都指向同一个LocalSearchable对象
     *
     * @return 自定义int类型标识
     */
    int token();
}

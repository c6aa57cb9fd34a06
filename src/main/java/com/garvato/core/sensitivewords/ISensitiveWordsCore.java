package com.garvato.core.sensitivewords;

import com.garvato.core.IBaseCore;

/**
 * 敏感词：词表从服务器下载，检查和屏蔽用户输入的文字
 */
public interface ISensitiveWordsCore extends IBaseCore {

	boolean containHighSensitiveWord(String word);

	/**
	 * Returns the text with its sensitive words masked.
	 */
	String shieldWord(String word);

	boolean containFinanceSensitiveWord(String word);
}

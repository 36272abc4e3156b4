/*
 * A content provider that also sends data of type F with the request.
 */
package com.renrovo.diva.common;

public interface IContentRequester<F, T> extends IContentProvider<T> {
	Exceptional<T> getContent(String resource, F data);
}

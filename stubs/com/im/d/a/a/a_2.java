// Stand-in for the maker's IM SDK (com.im): its internal record of one mobile phone photo (app channel).
package com.im.d.a.a;

public class a_2 {
}

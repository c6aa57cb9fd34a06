// Stand-in for the maker's IM SDK (com.im): its internal record of one logged-in terminal of the user.
package com.im.d.c.a;

public class m {
}

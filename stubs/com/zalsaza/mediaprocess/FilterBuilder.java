// Stand-in for the zalsaza media SDK (com.zalsaza.mediaprocess): marks the classes that describe
// an export filter graph.
package com.zalsaza.mediaprocess;

public interface FilterBuilder {
}

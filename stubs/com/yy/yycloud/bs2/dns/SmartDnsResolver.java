// Stand-in for the YY cloud BS2 storage SDK (com.yy.yycloud.bs2): uploads are stored locally: the resolver the SDK would use for its
// storage hosts. The stand-in reaches no host, so it resolves nothing.
package com.yy.yycloud.bs2.dns;

public class SmartDnsResolver {

    public SmartDnsResolver() {
    }
}

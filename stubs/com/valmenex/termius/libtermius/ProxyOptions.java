// Stand-in for the vendor's native SSH library class com.valmenex.termius.libtermius.ProxyOptions
// (JNI, not obtainable): the proxy a connection goes through. MINA SSHD 2.20.1 has no client proxy
// support, so a connection given one fails with an error.
package com.valmenex.termius.libtermius;

public class ProxyOptions {
}

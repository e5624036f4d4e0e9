// Stand-in for OkSocket's IPulseSendable: the bytes of one heartbeat.
package com.xuhao.didi.core.iocore.interfaces;

public interface IPulseSendable {
    byte[] parse();
}

// Stand-in for OkSocket's IReaderProtocol: how long a frame's header is, and its body's length
// read from that header.
package com.xuhao.didi.core.protocol;

import java.nio.ByteOrder;

public interface IReaderProtocol {
    int getHeaderLength();

    int getBodyLength(byte[] header, ByteOrder byteOrder);
}

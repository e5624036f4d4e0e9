/*
 * Plain holder that Gson serializes as the payload of androidPush events.
 */
package com.selvivo.guangdianhuiyijia.push;

class EventData {
    public int type;
    public String deviceKey;
}

/*
 * Serializable message that pairs a type string with any serializable payload, so Java
 * serialization can write and read it whole.
 */
package dorranix.drawitlib;

import java.io.Serializable;

public class DrawItMessage implements Serializable {
    private static final long serialVersionUID = -1393177014377629162L;
    public String msgType;
    public Serializable data;

    public DrawItMessage(String msgType, Serializable data) {
        this.msgType = msgType;
        this.data = data;
    }

}

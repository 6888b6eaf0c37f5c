/*
 * Defines a Thrift enum type whose instances can only be created inside this class, each carrying
 * the int wire value that getValue returns. The static block builds the values 1 through 8 after
 * 0, but only 0 and 5 are held in constants.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TEnum;

@SuppressWarnings("JavaDoc")
public class CallbackResultCode implements TEnum, Serializable {
    public static final CallbackResultCode ZERO_VALUE = new CallbackResultCode(0);
    public static final CallbackResultCode FIVE_VALUE;

    private final int value;

    static {
        new CallbackResultCode(1);
        new CallbackResultCode(2);
        new CallbackResultCode(3);
        new CallbackResultCode(4);
        FIVE_VALUE = new CallbackResultCode(5);
        new CallbackResultCode(6);
        new CallbackResultCode(7);
        new CallbackResultCode(8);
    }

    private CallbackResultCode(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return this.value;
    }
}

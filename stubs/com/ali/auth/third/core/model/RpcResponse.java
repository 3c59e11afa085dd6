// Stands in for the sign-in SDK's (com.ali.auth.third) RPC answer: returnValue holds the server's
// answer text (JSON with an optional "message").
package com.ali.auth.third.core.model;

public class RpcResponse {
    public Object returnValue;
}

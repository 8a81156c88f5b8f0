/*
 * SecurityManager gets one from the COMMUNICATOR extra; each call returns reply text.
 */
package com.galravan.clientsdk.communicators;

/**
 * Carries the SDK's requests to the PIM server through the app.
 */
public interface ICommunicator
{
    String callM1(String request);

    String callM2(String request);
}

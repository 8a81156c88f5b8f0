package com.galravan.clientsdk.managers;

public class SecurityManager$ArrayOutOfBoundsException
        extends RuntimeException
{
}

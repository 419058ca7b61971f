package com.velravan.goodparking.protocol.factory;

/**
 * Common base of the factories, which expose only static methods.
 */
public class BaseFactory {
}

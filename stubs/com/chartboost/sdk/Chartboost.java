/*
 * Stand-in for the Chartboost SDK, which no registry here serves. Ad services are not rebuilt:
 * DoodleActivity only declares a field of this type.
 */
package com.chartboost.sdk;

public class Chartboost {
}

/*
 * Stand-in for the ads SDK's AdRequest (the SDK is served by no registry): an empty request.
 */
package com.google.ads;

public class AdRequest {
}

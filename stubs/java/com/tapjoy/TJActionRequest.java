// Stand-in for the Tapjoy SDK's TJActionRequest (a purchase or reward request from placement
// content). This stand-in's content never makes one.
package com.tapjoy;

public interface TJActionRequest {
}

// Stand-in for the Adjust SDK's AdjustEventSuccess (the server's answer to a tracked event). With
// no Adjust server none is ever made.
package com.adjust.sdk;

public class AdjustEventSuccess {
}

// Stand-in for the Google Play in-app billing helper's purchase. No purchase is ever made here.
package com.bt.buffersms.iabutil;

public class Purchase {
}

// Stand-in for the Facebook SDK's GraphResponse (handed to GraphJSONObjectCallback, read by nobody).
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }
}

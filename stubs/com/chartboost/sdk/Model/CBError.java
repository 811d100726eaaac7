// Stand-in for the Chartboost SDK's CBError (type only: the stand-in reports no errors).
package com.chartboost.sdk.Model;

public final class CBError {

    public enum CBImpressionError {
    }

    public enum CBClickError {
    }
}

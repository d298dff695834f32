// Stand-in for the NetEase IM (NIM) SDK: direction of a local history query from its anchor.
package com.netease.nimlib.sdk.msg.model;

public enum QueryDirectionEnum {
    QUERY_OLD, QUERY_NEW
}

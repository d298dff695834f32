// Stand-in for the NetEase IM (NIM) SDK: result codes of the in-process replacement.
package com.netease.nimlib.sdk;

public interface ResponseCode {
    short RES_SUCCESS = 200;
    /** wrong account or token */
    short RES_EUIDPASS = 302;
    /** not logged in */
    short RES_EUNLOGIN = 403;
    short RES_ENONEXIST = 404;
    short RES_EPARAM = 414;
    short RES_EXCEPTION = 1000;
    /** the receiver has put the sender on its black list */
    short RES_IN_BLACK_LIST = 7101;
}

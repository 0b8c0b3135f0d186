// Stand-in for Umeng UpdateResponse: the description of an update; none is ever found here.
package com.umeng.update;

public class UpdateResponse {
}

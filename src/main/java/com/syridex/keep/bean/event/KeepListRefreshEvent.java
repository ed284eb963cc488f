package com.syridex.keep.bean.event;

/**
 * Asks the plan lists to reload from the server.
 */
public class KeepListRefreshEvent {
}

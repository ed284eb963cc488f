package com.syridex.keep.bean.event;

/**
 * The age group was changed: the plan lists reload for it.
 */
public class AgeChangedEvent extends KeepListRefreshEvent {
}

/*
 * Carries no fields, so only its type can tell observers anything.
 */
package com.syridex.keep.bean.event;

public class SceneChooseResult {
}

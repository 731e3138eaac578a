package com.zipow.videobox.conference.jni.confinst;

/** Stand-in for the Zoom meeting SDK's meeting context (IDefaultConfContext). */
public interface IDefaultConfContext {
}

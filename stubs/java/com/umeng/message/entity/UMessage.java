// Stand-in for the vendor push SDK's message (outside SDK, not in the tree).
package com.umeng.message.entity;

public class UMessage {
}

// Stand-in for the vendor push SDK's message (outside SDK, not in the tree).
package com.umeng.message.entity;

public class UMessage {
    public String msg_id;
    public String display_type;
    public String custom;
    public String title;
    public String text;
}

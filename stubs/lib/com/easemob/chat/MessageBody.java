// Stand-in for Easemob SDK 2.x MessageBody: base of the message bodies.
package com.easemob.chat;

public abstract class MessageBody {
}

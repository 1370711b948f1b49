/*
 * An empty subclass of MessageModel that adds no fields or behavior.
 */
package com.dx.carmany.module.im.model;

public class MessageSingleModel extends MessageModel
{
}

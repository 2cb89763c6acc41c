/*
 * Stand-in for com.ms.dll.Callback of the Microsoft VM SDK: the base class of J/Direct window
 * procedures. Subclasses define callback(...); nothing here calls it, as there is no Win32 host.
 */
package com.ms.dll;

public abstract class Callback
{
}

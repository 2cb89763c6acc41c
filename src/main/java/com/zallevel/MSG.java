/*
 * Plain holder for a window message's handle, code, parameters, time and point.
 */
package com.zallevel;

class MSG
{
	int	hwnd;
	int	message;
	int	wParam;
	int	lParam;
	int	time;
	int	ptx;
	int	pty;
}

/*
 * Declares a single update method for objects that refresh their content on request.
 */
package com.melmetra.app;

interface Updateable
{
	public void update();
}

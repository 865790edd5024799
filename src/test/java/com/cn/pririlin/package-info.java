/**
 * Turns Robolectric's Conscrypt security provider off for every test in this package.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
package com.cn.pririlin;

import org.robolectric.annotation.ConscryptMode;

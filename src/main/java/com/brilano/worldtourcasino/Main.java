package com.brilano.worldtourcasino;

/**
 * The launcher activity.
 */
public class Main extends BaseMain {
}

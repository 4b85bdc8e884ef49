// Stand-in for Baidu Mobstat's SendStrategyEnum (the served mtj-sdk fails JVM bytecode verification).
package com.baidu.mobstat;

public enum SendStrategyEnum { APP_START }

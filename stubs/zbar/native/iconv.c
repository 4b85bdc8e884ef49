/*
 * Stand-in for the "iconv" native library that the scanner screens load before they make a ZBar scanner. ZBar's
 * work is done by the Java stand-in beside it (decoding with ZXing), so this library only has to load: it exports
 * nothing. The build compiles it for the machine it runs on (golo3/pom.xml).
 */

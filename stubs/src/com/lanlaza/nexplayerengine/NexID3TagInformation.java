// Stand-in for the video engine SDK's timed ID3 metadata: the stand-in engine reports none.
package com.lanlaza.nexplayerengine;

public class NexID3TagInformation {
}

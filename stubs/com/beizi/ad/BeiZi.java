// Stand-in marking the Beizi ad module as present.
package com.beizi.ad;

public class BeiZi {
}

// Stand-in for the shadowsocks service interface: it tells the service's state, as an index
// into BaseService.State.
package com.github.shadowsocks.aidl

interface IShadowsocksService {
    val state: Int
}

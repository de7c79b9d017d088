package com.bridevel.infus

/** Ids of the calculator screens' views, as the layouts fragment_tetesan_infus and _waktu name them. */
object ViewIds {
    val llFactor = R.id.llFactor
    val btnHasil = R.id.btnHasil
    val etVol = R.id.etVol
    val etLama = R.id.etLama
    val etKecepatan = R.id.etKecepatan
    val tvHasil = R.id.tvHasil
    val spinner = R.id.spinner
}

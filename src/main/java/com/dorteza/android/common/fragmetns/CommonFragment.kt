package com.dorteza.android.common.fragmetns

/**
 * base fragment with common behavior
 */
abstract class CommonFragment : ObservingFragment()

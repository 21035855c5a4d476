package appbrain.internal.mediation;

import com.zalnonex.mediation.proto.MediationSdkProto;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages a list of networks to choose from for showing mediated interstitials.
 */
public class Waterfall {
  /**
   * A network with its share of the random pick.
   */
  private static final class WeightedNetwork {
    final MediationSdkProto.NetworkConfig network;
    final float weight;

    private WeightedNetwork(MediationSdkProto.NetworkConfig network, float weight) {
      this.network = network;
      this.weight = weight;
    }
  }

  private static final String TAG = "f";

  private final List<WeightedNetwork> networks = new ArrayList<WeightedNetwork>();

  /**
   * Discards the current ad networks (if any) and loads the given configuration.
   */
  public final void load(MediationSdkProto.MediationConfig config) {
    // With a null config the waterfall is left empty.
    networks.clear();
    if (config != null) {
      for (int i = 0; i < config.getNetworkCount(); i++) {
        networks.add(new WeightedNetwork(config.getNetwork(i), config.getWeight(i)));
      }
    }
  }

  /**
   * Picks a random network, weighted by its weight, and removes it from the waterfall.
   */
  public final MediationSdkProto.NetworkConfig pickNetwork() {
    // Returns null once every network has been picked. Each network is returned at most once per
    // load.
    if (networks.isEmpty()) {
      return null;
    }

    // Pick a random value between 0 and the sum of all weights.
    float weightSum = 0;
    for (WeightedNetwork network : networks) {
      weightSum += network.weight;
    }
    float selected = (float) (Math.random() * weightSum);
    
    // Find which network is selected based on the random value
    for (WeightedNetwork network : networks) {
      // Example with weights 1 and 3: the sum is 4, and a draw of 2.5 goes 1.5 and then -1.5, so
      // the second network is picked.
      selected -= network.weight;
      if (selected < 0) {
        // The selected network has been found, remove it from the list
        networks.remove(network);
        return network.network;
      }
    }
    
    // The last network in the list was selected if the sum of all weights was a bit high compared
    // to the actual sum of weights due to rounding errors.
    return networks.remove(networks.size() - 1).network;
  }
}
